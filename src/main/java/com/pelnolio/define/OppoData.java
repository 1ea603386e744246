package com.pelnolio.define;

/**
 * oppo额外数据
 */
public class OppoData {
}
