/*
 * Subclasses FileProvider unchanged, so all of its file-sharing behaviour comes from FileProvider.
 */
package com.obdadex.yxs.utils;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
