package com.zhihu.matisse.engine;

/**
 * Replacement for Matisse (com.zhihu, not served by any registry): the image loader a picker would
 * draw its thumbnails with. The system picker used here draws its own, so nothing is asked of it.
 */
public interface ImageEngine {
}
