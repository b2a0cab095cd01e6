// Stand-in for the Google Mobile Ads SDK (stubs/): the reward of a watched video; the app credits its own prize.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
