/*
 * Shows the titles of RelatedArticle items in a ListView, reading the caller's list by reference.
 * Rows are inflated once from the related-article layout and reused afterwards. The title TextView
 * is kept in the row's tag instead of in a holder object.
 */
package com.brimerel.coldchain.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.news.bean.RelatedArticle;

import java.util.List;

/**
 * 文章详情页的相关文章列表：每行显示标题。列表由调用方持有并原地刷新
 */
public class AdapterDetailRelateArticles extends BaseAdapter {

    private Context context;
    private List<RelatedArticle> mRelatedArticleList;

    public AdapterDetailRelateArticles(Context context, List<RelatedArticle> mRelatedArticleList) {
        this.context = context;
        this.mRelatedArticleList = mRelatedArticleList;
    }

    @Override
    public int getCount() {
        return mRelatedArticleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRelatedArticleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            // Passing parent lets the layout's root params apply, and attachToRoot false leaves
            // adding the row to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_newsdetail_related_article, parent, false);
            tvTitle = (TextView) convertView.findViewById(R.id.listitem_related_article_title_tv);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        // Set on every bind so a recycled row shows the title for its new position.
        tvTitle.setText(mRelatedArticleList.get(position).getTitle());
        return convertView;
    }
}
