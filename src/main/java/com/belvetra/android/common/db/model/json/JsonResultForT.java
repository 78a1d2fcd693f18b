/*
 * A generic wrapper whose payload t must be a BaseHospital subtype; t and JsonResult start null.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.BaseHospital;

public class JsonResultForT<T extends BaseHospital> extends BaseClass {
	public T t;
	public JsonResult JsonResult;
}
