package com.galvolin.utils;

/** Texts that the SDK shows. */
public final class GalvolinString {

	public static final String network_loading_loading = "正在加载，请稍候...";

	private GalvolinString() {
	}
}
