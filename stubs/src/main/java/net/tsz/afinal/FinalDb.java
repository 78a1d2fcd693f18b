/* Stand-in for the afinal library's FinalDb, written from this project's callers: MyApp (create,
   checkTableExist), AbstractServices and its subclasses (save, saveBindId, update, delete,
   deleteByWhere, findById, findAllByWhere, getCount, exeSqlInfo) and SettingPushActivity
   (DaoConfig). A small SQLite ORM over the tables described by TableInfo. Booleans are stored as
   1/0, dates as sortable "yyyy-MM-dd HH:mm:ss" text (the DAOs compare them as text), nulls as
   NULL. Where, order-by and raw SQL strings handed in by the callers are used as given. */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import net.tsz.afinal.db.table.Id;
import net.tsz.afinal.db.table.TableInfo;
import net.tsz.afinal.exception.DbException;
import net.tsz.afinal.utils.FieldUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库操作
 */
public class FinalDb {

    private static final String TAG = "Debug SQL";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final DaoConfig config;
    private final SQLiteDatabase db;
    /** 本进程内已确认存在的表 */
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    private FinalDb(DaoConfig config) {
        this.config = config;
        this.db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * 打开(或创建)应用默认数据库目录下的数据库
     *
     * @param isDebug 是否打印SQL
     */
    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        DaoConfig config = new DaoConfig();
        config.context = context;
        config.dbName = dbName;
        config.setDebug(isDebug);
        // Each call opens its own database handle and returns a new instance; afinal's FinalDb
        // keeps one instance per database name and opens it through a versioned SQLiteOpenHelper,
        // so no upgrade callback can run here.
        return new FinalDb(config);
    }

    /**
     * 表不存在时按实体类建表
     */
    public void checkTableExist(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (checkedTables.contains(table.getTableName())) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(table.getTableName())).append(" (")
                .append(quote(table.getId().getColumn())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.getColumns()) {
            sql.append(", ").append(quote(FieldUtils.getColumnByField(field)))
                    .append(' ').append(columnType(field.getType()));
        }
        sql.append(')');
        debugSql(sql.toString());
        db.execSQL(sql.toString());
        checkedTables.add(table.getTableName());
    }

    /**
     * 新增(主键自增, 不写入)
     */
    public void save(Object entity) {
        insert(entity);
    }

    /**
     * 新增, 并把新行的主键写回实体
     */
    public boolean saveBindId(Object entity) {
        long rowId = insert(entity);
        Id id = TableInfo.get(entity.getClass()).getId();
        Class<?> type = id.getDataType();
        id.setValue(entity, (type == long.class || type == Long.class) ? (Object) rowId : (Object) (int) rowId);
        return rowId > 0;
    }

    /**
     * 按主键修改; 值为 null 的字段不改动(保留本地列, 如 IsFromLocal)
     */
    public void update(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        checkTableExist(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.getTableName())).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field field : table.getColumns()) {
            Object value = toDbValue(readField(field, entity));
            if (value != null) {
                sql.append(args.isEmpty() ? "" : ", ").append(quote(FieldUtils.getColumnByField(field))).append(" = ?");
                args.add(value);
            }
        }
        if (args.isEmpty()) {
            return;
        }
        sql.append(" WHERE ").append(quote(table.getId().getColumn())).append(" = ?");
        args.add(table.getId().getValue(entity));
        debugSql(sql.toString());
        db.execSQL(sql.toString(), args.toArray());
    }

    /**
     * 按实体的主键删除
     */
    public void delete(Object entity) {
        if (entity == null) {
            return;
        }
        TableInfo table = TableInfo.get(entity.getClass());
        checkTableExist(entity.getClass());
        String sql = "DELETE FROM " + quote(table.getTableName()) + " WHERE " + quote(table.getId().getColumn()) + " = ?";
        debugSql(sql);
        db.execSQL(sql, new Object[] { table.getId().getValue(entity) });
    }

    /**
     * 按条件删除
     */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTableExist(clazz);
        String sql = "DELETE FROM " + quote(TableInfo.get(clazz).getTableName()) + where(strWhere);
        debugSql(sql);
        db.execSQL(sql);
    }

    /**
     * 按主键查找, 没有时返回 null
     */
    public <T> T findById(Object id, Class<T> clazz) {
        checkTableExist(clazz);
        TableInfo table = TableInfo.get(clazz);
        String sql = "SELECT * FROM " + quote(table.getTableName()) + " WHERE " + quote(table.getId().getColumn()) + " = ?";
        List<T> list = query(clazz, sql, new String[] { String.valueOf(id) });
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null, null, null);
    }

    /**
     * 按条件查找; orderBy 为空时不排序, limit 为 null 时不分页
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, Integer limit, Integer offset) {
        checkTableExist(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append(quote(TableInfo.get(clazz).getTableName())).append(where(strWhere));
        if (orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        List<String> args = new ArrayList<String>();
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(String.valueOf(limit));
            if (offset != null) {
                sql.append(" OFFSET ?");
                args.add(String.valueOf(offset));
            }
        }
        return query(clazz, sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * 按条件计数
     */
    public int getCount(Class<?> clazz, String strWhere) {
        checkTableExist(clazz);
        String sql = "SELECT COUNT(*) FROM " + quote(TableInfo.get(clazz).getTableName()) + where(strWhere);
        debugSql(sql);
        Cursor cursor = db.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 确认表存在后执行调用方给出的SQL
     */
    public void exeSqlInfo(Class<?> clazz, String sql) {
        checkTableExist(clazz);
        debugSql(sql);
        db.execSQL(sql);
    }

    // region 内部方法

    private long insert(Object entity) {
        TableInfo table = TableInfo.get(entity.getClass());
        checkTableExist(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field field : table.getColumns()) {
            Object value = toDbValue(readField(field, entity));
            if (value != null) {
                names.append(args.isEmpty() ? "" : ", ").append(quote(FieldUtils.getColumnByField(field)));
                marks.append(args.isEmpty() ? "?" : ", ?");
                args.add(value);
            }
        }
        String sql = "INSERT INTO " + quote(table.getTableName())
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        debugSql(sql);
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
            }
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        debugSql(sql);
        TableInfo table = TableInfo.get(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // 列名不区分大小写(旧库或修复时加的列可能大小写不同)
            Map<String, Integer> indexes = new HashMap<String, Integer>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                indexes.put(names[i].toLowerCase(Locale.US), i);
            }
            Integer idIndex = indexes.get(table.getId().getColumn().toLowerCase(Locale.US));
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                if (idIndex != null && !cursor.isNull(idIndex)) {
                    table.getId().setValue(entity, readColumn(cursor, idIndex, table.getId().getDataType()));
                }
                for (Field field : table.getColumns()) {
                    Integer index = indexes.get(FieldUtils.getColumnByField(field).toLowerCase(Locale.US));
                    if (index != null && !cursor.isNull(index)) {
                        field.set(entity, readColumn(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException e) {
            throw new DbException("cannot create " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot fill " + clazz.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object readField(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + field.getName(), e);
        }
    }

    /** 实体值转为库中的值: Boolean 为 1/0, Date 为文本 */
    private static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).format((Date) value);
        }
        return value;
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Date.class) {
            try {
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(cursor.getString(index));
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == Date.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private void debugSql(String sql) {
        if (config.debug) {
            Log.d(TAG, sql);
        }
    }

    // endregion

    /**
     * 数据库配置
     */
    public static class DaoConfig {
        private Context context;
        private String dbName;
        private boolean debug;

        /**
         * Here DaoConfig carries only the debug flag, set through this one method; afinal's
         * DaoConfig also has public setters for the context, database name and version.
         */
        public void setDebug(boolean debug) {
            this.debug = debug;
        }
    }
}
