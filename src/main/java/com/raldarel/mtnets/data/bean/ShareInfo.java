package com.raldarel.mtnets.data.bean;

/**
 * A share (shareinfo table). No member is read yet.
 */
public class ShareInfo {
}
