package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Item;

import java.util.List;

/** The game center's answer to the product list request (parser 220). */
public class ProductList {
	public List<Item> items;
}
