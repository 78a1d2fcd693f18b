/*
 * Turns a list of articles into two parallel arrays, slide image URLs and titles, where index i of
 * each belongs to article i. Missing images or titles become empty strings rather than null.
 */
package com.belvetra.android.common.util.parse;

import android.content.Context;

import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;

import java.util.List;

/**
 * 把资讯列表整理成首页滑动图片的图片地址和标题，下标与资讯列表一一对应
 */
public class ArticleImagesParser {
	/**
	 * 滑动图片的完整地址；资讯没有图片时为空字符串
	 */
	public String[] slideImageUrls;
	/**
	 * 滑动图片的标题（资讯标题）；没有标题时为空字符串
	 */
	public String[] slideTitles;

	public ArticleImagesParser(Context context, List<Article> articles) {
		MyApp app = (MyApp) context.getApplicationContext();
		// An empty list gives two zero-length arrays.
		int size = articles.size();
		slideImageUrls = new String[size];
		slideTitles = new String[size];
		for (int i = 0; i < size; i++) {
			Article article = articles.get(i);
			String imageUrl = article.getImageUrl();
			// 相对路径补全为当前医院网站的地址
			slideImageUrls[i] = Tools.IsNullOrWhiteSpace(imageUrl) ? "" : Tools.GetImageUrl(app, imageUrl);
			slideTitles[i] = article.getTitle() == null ? "" : article.getTitle();
		}
	}
}
