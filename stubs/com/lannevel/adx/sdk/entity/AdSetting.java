// Stand-in for the ad-exchange SDK's settings (that SDK and its settings download are not
// available here): the caller fills it.
package com.lannevel.adx.sdk.entity;

import java.util.List;

public final class AdSetting {
    public final Data data;

    public AdSetting(Data data) {
        this.data = data;
    }

    public static final class Data {
        public final long biddingSlotId;
        public final List<As> as;

        public Data(long biddingSlotId, List<As> as) {
            this.biddingSlotId = biddingSlotId;
            this.as = as;
        }

        /** One slot. */
        public static final class As {
            public final long slotId;
            public final int slotType;
            public final int retryCount;
            private final Wf wf;

            public As(long slotId, int slotType, int retryCount, Wf wf) {
                this.slotId = slotId;
                this.slotType = slotType;
                this.retryCount = retryCount;
                this.wf = wf;
            }

            public Wf getWf() {
                return wf;
            }

            /** The slot's waterfall, top level first. */
            public static final class Wf {
                private final List<So> so;

                public Wf(List<So> so) {
                    this.so = so;
                }

                public List<So> getSo() {
                    return so;
                }

                /** One waterfall level: its unit id and price. */
                public static final class So {
                    private final String si;
                    private final String cpm;

                    public So(String si, String cpm) {
                        this.si = si;
                        this.cpm = cpm;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getCpm() {
                        return cpm;
                    }
                }
            }
        }
    }
}
