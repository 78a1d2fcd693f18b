/* Stand-in for the afinal library's TableInfo, written from this project's callers: the DAOs read
   TableInfo.get(X).getTableName() for their SQL and getId() for the key; FinalDb maps rows with
   the same description. A model maps to the table named by @Table (else its simple class name);
   its columns are the simple-typed fields the class itself declares (not those of BaseClass or
   BaseHospital), the key being the @Id field. */
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.exception.DbException;
import net.tsz.afinal.utils.FieldUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体类与数据表的对应关系(按类缓存)
 */
public class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final String tableName;
    private final Id id;
    private final List<Field> columns = new ArrayList<Field>();

    private TableInfo(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        tableName = table != null ? table.name() : clazz.getSimpleName();

        Field idField = null;
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                    || !isSimpleType(field.getType())) {
                continue;
            }
            field.setAccessible(true);
            if (field.isAnnotationPresent(net.tsz.afinal.annotation.sqlite.Id.class)) {
                idField = field;
            } else {
                columns.add(field);
            }
        }
        if (idField == null) {
            // 没有 @Id 时, 字段 id 或 _id 作主键
            for (Field field : columns) {
                if (field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id")) {
                    idField = field;
                }
            }
            if (idField == null) {
                throw new DbException("the class[" + clazz + "] has no @Id field, nor an id / _id field");
            }
            columns.remove(idField);
        }

        id = new Id();
        id.setColumn(FieldUtils.getColumnByField(idField));
        id.setFieldName(idField.getName());
        id.setDataType(idField.getType());
        id.setSet(FieldUtils.getFieldSetMethod(clazz, idField));
        id.setGet(FieldUtils.getFieldGetMethod(clazz, idField));
        id.setField(idField);
    }

    public static TableInfo get(Class<?> clazz) {
        TableInfo info = TABLES.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            TABLES.put(clazz, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public Id getId() {
        return id;
    }

    /**
     * 主键以外的列(字段), 列名见 FieldUtils.getColumnByField
     */
    public List<Field> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    private static boolean isSimpleType(Class<?> type) {
        return type == String.class || type == Date.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == float.class || type == Float.class
                || type == double.class || type == Double.class
                || type == boolean.class || type == Boolean.class;
    }
}
