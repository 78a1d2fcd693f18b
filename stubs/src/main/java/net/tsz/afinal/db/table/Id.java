/* Stand-in for the afinal library's db.table.Id, written from this project's callers:
   TableInfo.get(X).getId() (getFieldName, getValue, setValue in AbstractServices) and the
   hand-built <Model>Id keys of AbstractBaseServices / AbstractBaseHospitalServices, which supply
   only the get/set methods. */
package net.tsz.afinal.db.table;

import net.tsz.afinal.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 主键属性: 列名、字段名、类型及其读写方式
 */
public class Id {

    private String column;
    private String fieldName;
    private Class<?> dataType;
    private Method set;
    private Method get;
    /** TableInfo 从 @Id 字段建立时才有; 手工建立的只有 get/set 方法 */
    private Field field;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public void setDataType(Class<?> dataType) {
        this.dataType = dataType;
    }

    public void setSet(Method set) {
        this.set = set;
    }

    public void setGet(Method get) {
        this.get = get;
    }

    void setField(Field field) {
        this.field = field;
    }

    /**
     * 读取实体的主键值; 既无字段也无 get 方法时返回 null
     */
    public Object getValue(Object entity) {
        try {
            if (field != null) {
                return field.get(entity);
            }
            if (get != null) {
                return get.invoke(entity);
            }
            return null;
        } catch (Exception e) {
            throw new DbException("cannot read " + fieldName + " of " + entity.getClass().getName(), e);
        }
    }

    /**
     * 写入实体的主键值
     */
    public void setValue(Object entity, Object value) {
        try {
            if (field != null) {
                field.set(entity, value);
            } else if (set != null) {
                set.invoke(entity, value);
            }
        } catch (Exception e) {
            throw new DbException("cannot set " + fieldName + " of " + entity.getClass().getName(), e);
        }
    }
}
