package oo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cardreader.R

/**
 * One page view for each page of the activation content. The owner calls notifyDataSetChanged after
 * setting [pages].
 */
class ActivationPagerAdapter : RecyclerView.Adapter<ActivationPagerAdapter.PageHolder>() {
    var pages: List<ActivationContent.Page> = emptyList()

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.qrc_activation_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(pages[position])
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.activation_page_title)
        private val text: TextView = view.findViewById(R.id.activation_page_text)

        fun bind(page: ActivationContent.Page) {
            title.text = page.title
            text.text = page.text
        }
    }
}
