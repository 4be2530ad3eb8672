/*
 * Fans out events from the single delegate given to the TMG context to every receiver registered
 * for that event type. Receivers are kept per type, in registration order, in an EnumMap guarded
 * by its own monitor. Add, remove and dispatch all take that lock.
 */
package com.nd.union.component.gme;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * gme 只接受一个 delegate：由它把每个事件交给该类型下注册的全部接收者
 */
public class TMGCallbackDispatcher {

    private static final TMGCallbackDispatcher instance = new TMGCallbackDispatcher();

    private final Map<ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> delegates =
            new EnumMap<ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>>(ITMG_MAIN_EVENT_TYPE.class);

    private final ITMGContext.ITMGDelegate itmgDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            List<TMGDispatcherBase> list;
            // Copies the receivers under the lock and calls them outside it. A receiver can then
            // add or remove receivers during dispatch without a ConcurrentModificationException,
            // and the lock is not held while it runs.
            synchronized (delegates) {
                List<TMGDispatcherBase> registered = delegates.get(type);
                if (registered == null) {
                    return;
                }
                list = new ArrayList<TMGDispatcherBase>(registered);
            }
            for (TMGDispatcherBase dispatcher : list) {
                dispatcher.OnEvent(type, data);
            }
        }
    };

    public static TMGCallbackDispatcher getInstance() {
        return instance;
    }

    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return itmgDelegate;
    }

    public void AddDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase dispatcher) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list == null) {
                list = new ArrayList<TMGDispatcherBase>();
                delegates.put(type, list);
            }
            // A receiver already present for this type is not added again, so it gets each event
            // once.
            if (!list.contains(dispatcher)) {
                list.add(dispatcher);
            }
        }
    }

    public void RemoveDelegate(ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase dispatcher) {
        synchronized (delegates) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list != null) {
                // The emptied list stays in the map, and dispatch then copies an empty list.
                list.remove(dispatcher);
            }
        }
    }
}
