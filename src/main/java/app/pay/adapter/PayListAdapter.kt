/*
 * Binds the pay-way list to item views and reports clicks. Each item shows its name and, when one
 * is found, an icon looked up by name. A click passes the item's current adapter position and its
 * pay_way to onItemClickListener. A null list shows no items.
 */
package app.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayListBean
import com.galravex.pay.utils.setOnFastClickListener

/**
 * 支付方式列表
 */
class PayListAdapter(private val context: Context) : RecyclerView.Adapter<PayListAdapter.PayViewHolder>() {

    var list: ArrayList<PayListBean>? = null

    var onItemClickListener: OnPayItemClickListener? = null

    interface OnPayItemClickListener {
        fun onClick(position: Int, payWay: Int)
    }

    class PayViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are found by resource name through ProxyUtils, not by generated ids.
         */
        val ivIcon: ImageView = itemView.findViewById(ProxyUtils.getControl(context, "iv_pay_way_icon"))
        val tvName: TextView = itemView.findViewById(ProxyUtils.getControl(context, "tv_pay_way_name"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayViewHolder {
        val view = LayoutInflater.from(context).inflate(ProxyUtils.getLayout(context, "xqhy_item_pay_way"), parent, false)
        return PayViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: PayViewHolder, position: Int) {
        // Returns without binding when the list is null at bind time.
        val bean = list?.get(position) ?: return
        holder.tvName.text = bean.pay_name
        // 图标按名称查找，找不到时不设置
        val icon = ProxyUtils.getDrawable(context, bean.icon)
        // 0 means no drawable has that name, and the ImageView is then left untouched.
        if (icon != 0) {
            holder.ivIcon.setImageResource(icon)
        }
        holder.itemView.setOnFastClickListener {
            // The position is read at click time, so it follows moves after binding; pay_way is
            // the one of the bean bound here.
            onItemClickListener?.onClick(holder.bindingAdapterPosition, bean.pay_way)
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
