package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.bean.IDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the table helpers (DBECMessageTools, ...): the DAO of one entity in the open database,
 * its common reads and writes, and the observers told of changes through notifyChanged.
 */
public abstract class DaoHelper<T> {

    private static final String TAG = LogUtil.getLogUtilsTag(DaoHelper.class);

    /** The helpers made on the open database; init drops them all when it opens another one. */
    private static final List<DaoHelper<?>> sHelpers = new ArrayList<>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected AbstractDao<T, ?> dao;

    private final List<DaoObserver> mObservers = new ArrayList<>();

    /** Told, on the main thread, of a change to a helper's rows (key: a session, message or row id). */
    public interface DaoObserver {
        void onChanged(String key, boolean isImage);
    }

    @SuppressWarnings("unchecked")
    protected DaoHelper() {
        dao = initDao();
        synchronized (sHelpers) {
            sHelpers.add(this);
        }
    }

    /** The DAO this helper works on, from DaoMasterHelper. */
    protected abstract AbstractDao initDao();

    /** Forgets the helper's shared instance, so that the next one takes the DAO of the new database. */
    protected abstract void resetDao();

    /**
     * Opens the logged-in user's database with iDao's tables; when that is another database than
     * the open one, every helper made so far starts over on it.
     */
    public static void init(Context context, IDao iDao) {
        if (DaoMasterHelper.getInstance().init(context, iDao)) {
            synchronized (sHelpers) {
                for (DaoHelper<?> helper : sHelpers) {
                    helper.resetDao();
                }
                sHelpers.clear();
            }
        }
    }

    public long insert(T entity) {
        return insert(entity, false);
    }

    /** Inserts entity, replacing the row with its key when replace is set; the row id, or -1 when refused. */
    public long insert(T entity, boolean replace) {
        try {
            return replace ? dao.insertOrReplace(entity) : dao.insert(entity);
        } catch (SQLException e) {
            LogUtil.e(TAG, "insert " + entity + ": " + e);
            return -1;
        }
    }

    public void insert(List<T> entities, boolean replace) {
        if (replace) {
            dao.insertOrReplaceInTx(entities);
        } else {
            dao.insertInTx(entities);
        }
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void update(List<T> entities) {
        dao.updateInTx(entities);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void delete(List<T> entities) {
        dao.deleteInTx(entities);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /** The rows that meet all conditions; every row when there are none. */
    public List<T> query(WhereCondition... conditions) {
        QueryBuilder<T> builder = dao.queryBuilder();
        if (conditions.length > 0) {
            builder.where(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
        }
        return builder.list();
    }

    public long getCount() {
        return dao.count();
    }

    public void registerObserver(DaoObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(DaoObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void notifyChanged(String key) {
        notifyChanged(key, false);
    }

    public void notifyChanged(final String key, final boolean isImage) {
        final List<DaoObserver> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (DaoObserver observer : observers) {
                    observer.onChanged(key, isImage);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            sMainHandler.post(notify);
        }
    }
}
