/*
 * Implements AppDao over Room for app_table, where package_name identifies a row. The constructor
 * builds one adapter per kind of write, each holding its SQL and the order its values are bound
 * in. insert, delete and update pass their adapter to CoroutinesRoom.execute, which runs the work
 * on Room's transaction dispatcher and resumes the caller's coroutine with Unit when it ends.
 * deleteAll borrows a shared prepared statement instead. getAlphabetizedApps returns a Flow that
 * queries again whenever app_table changes, and every write commits only if its step returns
 * without throwing.
 */
package com.rendavex.simplelauncher.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppEntity> __insertionAdapterOfAppEntity;

  private final EntityDeletionOrUpdateAdapter<AppEntity> __deletionAdapterOfAppEntity;

  private final EntityDeletionOrUpdateAdapter<AppEntity> __updateAdapterOfAppEntity;

  // One compiled DELETE shared across calls: deleteAll acquires it, runs it and must release it so
  // the next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // REPLACE on conflict: a second insert of the same package_name overwrites the stored row.
    this.__insertionAdapterOfAppEntity = new EntityInsertionAdapter<AppEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `app_table` (`package_name`,`app_name`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppEntity entity) {
        statement.bindString(1, entity.getPackageName());
        statement.bindString(2, entity.getAppName());
      }
    };
    this.__deletionAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the package_name key is bound, so the app_name of the entity passed to delete plays
        // no part, and a package with no row deletes nothing and raises nothing.
        return "DELETE FROM `app_table` WHERE `package_name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppEntity entity) {
        statement.bindString(1, entity.getPackageName());
      }
    };
    this.__updateAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The row is found by package_name and the same package_name is written back, so an update
        // can change only app_name; an entity whose package has no row changes nothing and is not
        // inserted.
        return "UPDATE OR ABORT `app_table` SET `package_name` = ?,`app_name` = ? WHERE `package_name` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppEntity entity) {
        statement.bindString(1, entity.getPackageName());
        statement.bindString(2, entity.getAppName());
        statement.bindString(3, entity.getPackageName());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM app_table";
      }
    };
  }

  @Override
  public Object insert(final AppEntity app, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable inside a transaction on Room's transaction dispatcher; the
    // method returns Object because, seen from Java, a suspend function yields either its result
    // or the coroutine suspended marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAppEntity.insert(app);
          // Reached only when the insert returned normally; if it threw, endTransaction in the
          // finally block rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final AppEntity appEntity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAppEntity.handle(appEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final AppEntity[] appEntities, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE once per array element inside the one transaction, so a throw on any
          // element undoes the ones before it; an empty array commits with no change.
          __updateAdapterOfAppEntity.handleMultiple(appEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is taken before the transaction and released in the outer finally, after
        // endTransaction, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AppEntity>> getAlphabetizedApps() {
    // SQLite's default BINARY collation orders by character code, so upper case sorts first and
    // "Zeta" comes before "alpha".
    final String _sql = "SELECT * FROM app_table ORDER BY app_name ASC";
    // Zero bind arguments; the pooled query object is given back in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow runs the query again each time the invalidation tracker reports app_table changed.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_table"}, new Callable<List<AppEntity>>() {
      @Override
      @NonNull
      public List<AppEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name on every run, and a missing one throws rather than
          // reading the wrong column.
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new AppEntity(_cursor.getString(_cursorIndexOfPackageName),
                _cursor.getString(_cursorIndexOfAppName)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the callable is garbage collected, so the query object returns to the pool
        // then, not when collection of the flow stops.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
