package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/** Replacement for Matisse (com.zhihu, not served by any registry): the Picasso image engine (see ImageEngine). */
public class PicassoEngine implements ImageEngine {
}
