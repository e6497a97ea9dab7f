package com.mitenia;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer. count is the number of valid bytes at the front of value, and capacity
 * never shrinks.
 */
public class ByteBuilder {
    private byte[] value;
    private int count;
    /**
     * The maximum size of array to allocate (unless necessary).
     * Some VMs reserve some header words in an array.
     * Attempts to allocate larger arrays may result in
     * OutOfMemoryError: Requested array size exceeds VM limit
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    /**
     * Constructs a {@code ByteBuilder} with the specified initial
     * capacity.
     *
     * @param      capacity   the initial capacity.
     * @exception  NegativeArraySizeException  if the {@code capacity}
     *               argument is less than {@code 0}.
     */
    public ByteBuilder(int capacity) {
        if (capacity < 0) {
            throw new NegativeArraySizeException("The length of an array cannot be negative:"+capacity);
        }
        value = new byte[capacity];
    }

    /**
     * Constructs a byte builder with no bytes in it and an
     * initial capacity of 16 bytes.
     */
    public ByteBuilder() {
        value = new byte[16];
    }

    /**
     * Returns the length (number of bytes).
     */
    public int length() {
        return count;
    }

    /**
     * Returns the current capacity. The capacity is the amount of storage
     * available for newly inserted bytes, beyond which an allocation
     * will occur.
     */
    public int capacity() {
        return value.length;
    }

    public ByteBuilder append(byte[] val) {
        // Null or empty input is a no-op.
        if (val == null || val.length == 0) {
            return this;
        }
        int dstLen = val.length;
        ensureCapacityInternal(count + dstLen);
        System.arraycopy(val , 0 , value, count, dstLen);
        count += dstLen;
        return this;
    }

    public ByteBuilder append(byte[] val , int offset , int len) {
        // A null or empty source returns before any bounds check, so offset and len are not
        // validated in that case.
        if (val == null || val.length == 0) {
            return this;
        }
        if (offset < 0) {
            throw new IndexOutOfBoundsException("byte index out of range: " + offset);
        }
        if (len < 0) {
            throw new IndexOutOfBoundsException("byte index out of range: " + len);
        }
        // offset + len must not exceed val.length: for an array of 10, offset 4 with len 6 passes,
        // len 7 fails.
        int dstLen = offset + len;
        if (dstLen > val.length) {
            throw new IndexOutOfBoundsException("byte index out of range: " + dstLen);
        }
        // len 0 skips growth; the arraycopy below then copies nothing.
        if (len > 0) {
            ensureCapacityInternal(count + len);
        }
        System.arraycopy(val , offset , value, count, len);
        count += len;
        return this;
    }


    public byte[] subByte(int start) {
        return subByte(start , count);
    }

    /**
     * Returns a new array holding bytes [start, end); end is exclusive and at most length().
     */
    public byte[] subByte(int start , int end) {
        if (start < 0) {
            throw new IndexOutOfBoundsException("byte index out of range: " + start);
        }
        if (end > count) {
            throw new IndexOutOfBoundsException("byte index out of range: " + end);
        }
        if (start > end) {
            throw new IndexOutOfBoundsException("byte index out of range: " + (end - start));
        }
        int len = end - start;
        byte[] dst = new byte[len];
        System.arraycopy(value , start , dst , 0 , len);
        return dst;
    }


    @Override
    public String toString() {
        // Bytes are decoded as UTF-8; malformed sequences become replacement characters.
        if (count == 0) {
            return "";
        }
        return new String(value,0,count, StandardCharsets.UTF_8);
    }

    private void ensureCapacityInternal(int minimumCapacity) {
        if (minimumCapacity > value.length) {
            value = Arrays.copyOf(value,
                    newCapacity(minimumCapacity));
        }
    }

    /**
     * Returns a capacity at least as large as the given minimum capacity.
     * Returns the current capacity doubled + 2 if that suffices.
     * Will not return a capacity greater than
     * {@code MAX_ARRAY_SIZE} unless the given minimum capacity
     * is greater than that.
     *
     * @param  minCapacity the desired minimum capacity
     * @throws OutOfMemoryError if minCapacity is less than zero
     */
    private int newCapacity(int minCapacity) {
        // Doubling plus 2 keeps growth amortized: 16 becomes 34, 34 becomes 70. A larger request,
        // such as 100 from 16, is used as is.
        int newCapacity = (value.length << 1) + 2;
        if (newCapacity < minCapacity) {
            newCapacity = minCapacity;
        }
        // A non-positive result means the shift overflowed int.
        return (newCapacity <= 0 || MAX_ARRAY_SIZE - newCapacity < 0)
                ? hugeCapacity(minCapacity)
                : newCapacity;
    }

    private int hugeCapacity(int minCapacity) {
        if (Integer.MAX_VALUE - minCapacity < 0) { // overflow
            throw new OutOfMemoryError();
        }
        return (minCapacity > MAX_ARRAY_SIZE)
                ? minCapacity : MAX_ARRAY_SIZE;
    }
}
