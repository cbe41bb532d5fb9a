/*
 * mammoth image converter that returns, for every image, the attribute map built by
 * DocxImportTask.blankImageAttributes.
 */
package com.ixmefen.nanoteleprompter;

import java.util.Map;

public final class ScriptMapSource implements org.zwobble.mammoth.images.ImageConverter.ImgElement {
    @Override
    public final Map<String, String> convert(org.zwobble.mammoth.images.Image source) {
        return ScriptActivity.DocxImportTask.blankImageAttributes(source);
    }
}
