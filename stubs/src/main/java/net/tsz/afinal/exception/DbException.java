/* Stand-in for the afinal library's DbException, written from this project's callers: thrown by
   AbstractBaseServices / AbstractBaseHospitalServices constructors (no throws clause) and by the
   FinalDb stand-in, so it is unchecked. */
package net.tsz.afinal.exception;

/**
 * 数据库映射错误
 */
public class DbException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DbException(String msg) {
        super(msg);
    }

    public DbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
