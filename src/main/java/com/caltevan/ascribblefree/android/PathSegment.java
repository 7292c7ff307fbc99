package com.caltevan.ascribblefree.android;

/** Element type of one of DictionaryManager's work buffers. */
class PathSegment {
}
