// Stands in for the LeanCloud backend (in-process): in-memory tables, a worker thread, callbacks on the main looper.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Backend {
    record Pointer(String className, String objectId) {}

    record RelOp(String key, AVObject target, boolean add) {}

    interface Task<R> {
        R run() throws AVException;
    }

    interface Done<R> {
        void done(R result, AVException e);
    }

    private static final String TAG = "AVOSCloud";
    // className -> objectId -> record (data keys plus objectId, className, createdAt, updatedAt)
    private static final Map<String, Map<String, Map<String, Object>>> sTables = new HashMap<>();
    private static final Map<String, Class<? extends AVObject>> sSubclasses = new HashMap<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "avoscloud-worker");
        t.setDaemon(true);
        return t;
    });
    private static Handler sMainHandler;

    // runs the task off the caller's thread, then done() on the main looper
    static <R> void inBackground(final Task<R> task, final Done<R> done) {
        sExecutor.execute(() -> {
            R result = null;
            AVException error = null;
            try {
                result = task.run();
            } catch (AVException e) {
                error = e;
            } catch (RuntimeException e) {
                Log.e(TAG, "backend error", e);
                error = new AVException(AVException.UNKNOWN, e.toString());
            }
            final R r = result;
            final AVException err = error;
            mainHandler().post(() -> done.done(r, err));
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    static synchronized void register(Class<? extends AVObject> c) {
        sSubclasses.put(classNameOf(c), c);
    }

    static String classNameOf(Class<?> c) {
        if (AVUser.class.isAssignableFrom(c)) {
            return AVUser.CLASS_NAME;
        }
        AVClassName name = c.getAnnotation(AVClassName.class);
        return name == null ? null : name.value();
    }

    private static AVObject newObject(String className) {
        Class<? extends AVObject> c = sSubclasses.get(className);
        if (c == null) {
            return AVUser.CLASS_NAME.equals(className) ? new AVUser() : new AVObject(className);
        }
        try {
            AVObject o = c.getDeclaredConstructor().newInstance();
            o.mClassName = className;
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, Map<String, Object>> table(String className) {
        return sTables.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    private static Object copy(Object v) {
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }

    // saves unsaved objects it points to first, then its changed keys and relation changes
    static synchronized void save(AVObject o) throws AVException {
        for (String key : o.mDirty) {
            Object v = o.mData.get(key);
            if (v instanceof AVObject && ((AVObject) v).mObjectId == null) {
                save((AVObject) v);
            }
        }
        for (RelOp op : o.mRelationOps) {
            if (op.target().mObjectId == null) {
                save(op.target());
            }
        }
        Map<String, Map<String, Object>> table = table(o.mClassName);
        Map<String, Object> rec;
        Date now = new Date();
        if (o.mObjectId == null) {
            rec = new HashMap<>();
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            rec.put("objectId", id);
            rec.put("className", o.mClassName);
            rec.put("createdAt", now);
            table.put(id, rec);
        } else {
            rec = table.get(o.mObjectId);
            if (rec == null) {
                throw notFound();
            }
        }
        rec.put("updatedAt", now);
        for (String key : o.mDirty) {
            Object v = o.mData.get(key);
            rec.put(key, v instanceof AVObject ? pointer((AVObject) v) : copy(v));
        }
        for (RelOp op : o.mRelationOps) {
            @SuppressWarnings("unchecked")
            Set<Pointer> set = (Set<Pointer>) rec.computeIfAbsent(op.key(), k -> new LinkedHashSet<Pointer>());
            if (op.add()) {
                set.add(pointer(op.target()));
            } else {
                set.remove(pointer(op.target()));
            }
        }
        o.mObjectId = (String) rec.get("objectId");
        o.mCreatedAt = (Date) copy(rec.get("createdAt"));
        o.mUpdatedAt = (Date) copy(now);
        o.mDirty.clear();
        o.mRelationOps.clear();
    }

    private static Pointer pointer(AVObject o) {
        return new Pointer(o.mClassName, o.mObjectId);
    }

    static AVException notFound() {
        return new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
    }

    static synchronized void fetch(AVObject o) throws AVException {
        Map<String, Object> rec = o.mObjectId == null ? null : table(o.mClassName).get(o.mObjectId);
        if (rec == null) {
            throw notFound();
        }
        fill(o, rec, Collections.<String>emptySet());
    }

    // pointers come back as objects of their class holding the objectId; included keys hold the full data
    private static void fill(AVObject o, Map<String, Object> rec, Set<String> include) {
        o.mData.clear();
        o.mDirty.clear();
        o.mRelationOps.clear();
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            String key = e.getKey();
            Object v = e.getValue();
            if (key.equals("objectId")) {
                o.mObjectId = (String) v;
            } else if (key.equals("createdAt")) {
                o.mCreatedAt = (Date) copy(v);
            } else if (key.equals("updatedAt")) {
                o.mUpdatedAt = (Date) copy(v);
            } else if (v instanceof Pointer) {
                Pointer p = (Pointer) v;
                Map<String, Object> target = include.contains(key) ? table(p.className()).get(p.objectId()) : null;
                AVObject child = newObject(p.className());
                if (target != null) {
                    fill(child, target, Collections.<String>emptySet());
                } else {
                    child.mObjectId = p.objectId();
                }
                o.mData.put(key, child);
            } else if (!(v instanceof Set) && !key.equals("className")) {
                o.mData.put(key, copy(v));
            }
        }
    }

    static synchronized List<AVObject> find(AVQuery<?> q, String objectId) {
        List<Map<String, Object>> recs = new ArrayList<>();
        if (q.mRelParent != null) {
            Map<String, Object> parent = q.mRelParent.mObjectId == null ? null
                    : table(q.mRelParent.mClassName).get(q.mRelParent.mObjectId);
            Object set = parent == null ? null : parent.get(q.mRelKey);
            if (set instanceof Set) {
                for (Object o : (Set<?>) set) {
                    Pointer p = (Pointer) o;
                    Map<String, Object> rec = table(p.className()).get(p.objectId());
                    if (rec != null && (q.mClassName == null || q.mClassName.equals(p.className()))) {
                        recs.add(rec);
                    }
                }
            }
        } else {
            recs.addAll(table(q.mClassName).values());
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : recs) {
            boolean ok = objectId == null || objectId.equals(rec.get("objectId"));
            for (Map.Entry<String, Object> w : q.mWhere.entrySet()) {
                ok = ok && matches(rec.get(w.getKey()), w.getValue());
            }
            if (ok) {
                found.add(rec);
            }
        }
        if (q.mOrderKey != null) {
            if (q.mDescending) {
                Collections.reverse(found); // ties: newest first
            }
            final int sign = q.mDescending ? -1 : 1;
            Collections.sort(found, (a, b) -> sign * compare(a.get(q.mOrderKey), b.get(q.mOrderKey)));
        }
        List<AVObject> result = new ArrayList<>();
        for (int i = q.mSkip; i < found.size() && i < q.mSkip + q.mLimit; i++) {
            Map<String, Object> rec = found.get(i);
            AVObject o = newObject((String) rec.get("className"));
            fill(o, rec, q.mIncludes);
            result.add(o);
        }
        return result;
    }

    private static boolean matches(Object stored, Object wanted) {
        if (wanted instanceof AVObject) {
            String id = ((AVObject) wanted).mObjectId;
            return stored instanceof Pointer && id != null && id.equals(((Pointer) stored).objectId());
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
