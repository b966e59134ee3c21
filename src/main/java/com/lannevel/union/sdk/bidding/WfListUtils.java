package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class WfListUtils {
    /**
     * The slot's waterfall levels, top first; null for a slot the settings don't name.
     */
    static List<AdSetting.Data.As.Wf.So> getWfList(long slotId) {
        AdSetting.Data.As as = AdTool.getAdTool().getAdxManager().getAs(slotId);
        return as == null ? null : as.getWf().getSo();
    }

    static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> toCopyOnWriteList(List<AdSetting.Data.As.Wf.So> list) {
        return new CopyOnWriteArrayList<>(list);
    }
}
