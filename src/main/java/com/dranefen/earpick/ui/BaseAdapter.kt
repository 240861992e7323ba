/*
 * Generic RecyclerView adapter that keeps its own copy of a list and inflates one data-binding
 * layout for every row. Subclasses only fill rows. onCreateViewHolder wraps each inflated binding
 * in a DataBindingViewHolder. The framework's bind call is then cast down and forwarded to the
 * abstract onBindViewHolder that takes that holder.
 */
package com.dranefen.earpick.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, V : ViewDataBinding>(
    protected val context: Context,
    private var layoutId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    protected val mData = ArrayList<T>()

    init {
        setData(data)
    }

    /**
     * Replaces the contents with a copy of data. A null list empties the adapter without notifying
     * the view.
     */
    fun setData(data: List<T>?) {
        mData.clear()
        if (data != null) {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun clear() {
        mData.clear()
    }

    fun getItem(index: Int): T {
        return mData[index]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: V = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false)
        return DataBindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DataBindingViewHolder.
        onBindViewHolder(holder as BaseAdapter<T, V>.DataBindingViewHolder, position)
    }

    abstract fun onBindViewHolder(holder: DataBindingViewHolder, position: Int)

    inner class DataBindingViewHolder : RecyclerView.ViewHolder {
        var viewDataBinding: V

        constructor(itemView: V) : super(itemView.root) {
            viewDataBinding = itemView
        }
    }
}
