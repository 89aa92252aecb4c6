/*
 * Holds a user's reward point count, which the server sends under the "data" key; the empty
 * constructor leaves it at zero until the setter is called.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class RewardPoint {

    @SerializedName("data")
    private int mRewardPoints;

    public RewardPoint() {
    }

    public RewardPoint(int rewardPoints) {
        mRewardPoints = rewardPoints;
    }

    public int getRewardPoints() {
        return mRewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        mRewardPoints = rewardPoints;
    }
}
