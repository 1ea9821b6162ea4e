package com.raldarel.mtnets.data.bean;

/**
 * A gift (giftinfo table). No member is read yet.
 */
public class GiftInfo {
}
