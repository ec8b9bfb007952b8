package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Ad;

import java.io.Serializable;
import java.util.List;

public class ExitAdList implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Ad> ads;
}
