package com.talvetro.gamecenter.bean;

/** A push statistic: the message and what happened to it. */
public class StatisticsPush {

	public String mid;

	public int event_type;
}
