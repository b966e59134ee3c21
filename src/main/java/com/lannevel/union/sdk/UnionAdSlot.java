/*
 * Describes one ad request, filled through Builder, with two bidding flags set afterwards by
 * setters; a field no setter touched stays 0 or false. startBidLoad reads slotType to choose the
 * full-screen or reward path, and biddingSlot to decide whether reward fills join the slot's
 * cache.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: slot id, slot type, ad count and the draw layout scene.
 */
public final class UnionAdSlot {
    /**
     * Slot type of a full-screen video slot; any other type loads as reward video.
     */
    public static final int SLOT_TYPE_FULL_SCREEN_VIDEO = 2;

    private long slotId;

    private int slotType;

    private int adCount;

    private int scene;

    /**
     * When true, startBidLoad adds each reward fill to rewardVideoCacheMap under slotId and
     * re-sorts that list by cpm.
     */
    private boolean biddingSlot;

    private boolean bidding;

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getScene() {
        return scene;
    }

    public boolean isBiddingSlot() {
        return biddingSlot;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public static final class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        /**
         * Returns the instance this builder has been filling, not a copy.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
