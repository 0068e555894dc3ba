/*
 * Immutable, serializable settings carried with each distributed depreciation batch message: the
 * real cards to leave out, whether distributed depreciation is on, and whether a lock is needed.
 */
package kd.fi.fa.business.po;

import java.io.Serializable;
import java.util.Set;

/**
 * 分布式计提发起时缓存的信息
 */
public class DisDepreCache implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept exactly as passed in, including null.
     */
    private final Set<Long> noEnterWkRealSet;

    private final boolean enabledisdepre;

    private final boolean needLock;

    public DisDepreCache(Set<Long> noEnterWkRealSet, boolean enabledisdepre, boolean needLock) {
        this.noEnterWkRealSet = noEnterWkRealSet;
        this.enabledisdepre = enabledisdepre;
        this.needLock = needLock;
    }

    public Set<Long> getNoEnterWkRealSet() {
        return noEnterWkRealSet;
    }

    public boolean isEnabledisdepre() {
        return enabledisdepre;
    }

    public boolean isNeedLock() {
        return needLock;
    }
}
