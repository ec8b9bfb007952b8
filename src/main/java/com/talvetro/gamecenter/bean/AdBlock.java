package com.talvetro.gamecenter.bean;

/**
 * The ad group of an ad block.
 */
public class AdBlock extends AdGroup {
}
