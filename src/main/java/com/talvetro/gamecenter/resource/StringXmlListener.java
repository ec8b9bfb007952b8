/*
 * Fills a map from string resource names to their text as the SAX parser reports each string
 * element, sharing the current name through a holder.
 */
package com.talvetro.gamecenter.resource;

import android.sax.TextElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class StringXmlListener implements TextElementListener {
	
	private final HashMap map;
	private final ResourceManager.StringNameHolder nameHolder;
	
	StringXmlListener(ResourceManager resourceManager, HashMap map, ResourceManager.StringNameHolder holder) {
		this.map = map;
		this.nameHolder = holder;
	}
	
	@Override
	public final void end(String value) {
		// Literal backslash-n pairs in the text become real newlines before storing.
		map.put(nameHolder.name, value.replace("\\n", "\n"));
	}
	
	@Override
	public final void start(Attributes attributes) {
		nameHolder.name = attributes.getValue("name");
	}
}
