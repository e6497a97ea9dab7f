/*
 * Tests JsonConverter with TypeReference: a generic envelope read and written back, value coercion
 * while reading, fields left out of the JSON, untyped data, and the HttpConstant messages thrown
 * for bad input.
 */
package com.mitenia.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mitenia.HttpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonConverterTest {

    public static class Envelope<T> {
        public int code;
        public String msg;
        public T data;
    }

    public static class Base {
        public String order_no;
    }

    public static class Item extends Base {
        public long price;
        public Item inner;
        /**
         * Transient: the "x" in the input is ignored, so the initializer's value survives.
         */
        public transient String skipped = "kept";
    }

    public static class Single {
        /**
         * Static fields, including this self-reference, are left out, so only v is written.
         */
        public static final Single INSTANCE = new Single();
        public static final String NAME = "single";
        public int v = 1;
    }

    @Test
    public void staticFieldsAreNotSerialized() {
        assertEquals("{\"v\":1}", JsonConverter.objectToJson(Single.INSTANCE));
    }

    @Test
    public void roundTripsAGenericEnvelope() {
        Envelope<ArrayList<Item>> envelope = JsonConverter.jsonToObject(
                "{\"code\":\"200\",\"msg\":\"ok\",\"data\":[{\"order_no\":\"A1\",\"price\":6.0,\"inner\":{\"price\":1}," +
                        "\"skipped\":\"x\"}]}",
                new TypeReference<Envelope<ArrayList<Item>>>() {});
        // The string "200" is read into an int field.
        assertEquals(200, envelope.code);
        Item item = envelope.data.get(0);
        assertEquals("A1", item.order_no);
        // 6.0 is read into a long field as 6.
        assertEquals(6L, item.price);
        assertEquals(1L, item.inner.price);
        // The nested item had no order_no, so the inherited field stays null.
        assertNull(item.inner.order_no);
        assertEquals("kept", item.skipped);

        String json = JsonConverter.objectToJson(envelope);
        // Written back and read again as List instead of ArrayList, with the same content.
        Envelope<List<Item>> back = JsonConverter.jsonToObject(json, new TypeReference<Envelope<List<Item>>>() {});
        assertEquals("A1", back.data.get(0).order_no);
        // An object with no instance fields is written as "", not as "{}".
        assertEquals("", JsonConverter.objectToJson(new Object()));
    }

    @Test
    public void rawEnvelopeKeepsDataUntyped() {
        Envelope<?> envelope = JsonConverter.jsonToObject("{\"data\":{\"a\":[1,\"b\"]}}", new TypeReference<Envelope<?>>() {});
        // Untyped data comes back as a map holding a list, printed here by toString.
        assertEquals("{a=[1, b]}", String.valueOf(envelope.data));
    }

    @Test
    public void badJsonThrowsWithTheClientsMessages() {
        TypeReference<Envelope<String>> type = new TypeReference<Envelope<String>>() {};
        // Blank input, truncated JSON and a bare primitive at the top level each throw their own
        // message.
        assertEquals(HttpConstant.EXCEPTION_MSG_JSON_EMPTY,
                assertThrows(RuntimeException.class, () -> JsonConverter.jsonToObject(" ", type)).getMessage());
        assertEquals(HttpConstant.EXCEPTION_MSG_JSON_FORMAT_INCORRECT,
                assertThrows(RuntimeException.class, () -> JsonConverter.jsonToObject("{\"code\":", type)).getMessage());
        assertEquals(HttpConstant.EXCEPTION_MSG_BASE_TYPE_DESERIALIZED,
                assertThrows(RuntimeException.class, () -> JsonConverter.jsonToObject("5", new TypeReference<Integer>() {})).getMessage());
    }
}
