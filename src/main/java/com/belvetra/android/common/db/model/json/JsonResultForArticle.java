/*
 * Pairs a JsonResult with an Article through public fields only; both start null.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.Article;

public class JsonResultForArticle {
    public com.belvetra.android.common.db.model.json.JsonResult JsonResult;
    public Article Article;
}
