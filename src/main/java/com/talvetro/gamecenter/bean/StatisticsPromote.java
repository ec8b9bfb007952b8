package com.talvetro.gamecenter.bean;

/** A promotion statistic: the promoted ad and what happened to it. */
public class StatisticsPromote {

	public String aid;

	public int event_type;
}
