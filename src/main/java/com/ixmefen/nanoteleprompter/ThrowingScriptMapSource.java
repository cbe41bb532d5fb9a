/*
 * mammoth image converter that returns the attributes from DocxImportTask.base64ImageAttributes,
 * letting any IOException it throws propagate to the converter's caller.
 */
package com.ixmefen.nanoteleprompter;

import java.io.IOException;
import java.util.Map;

public final class ThrowingScriptMapSource implements org.zwobble.mammoth.images.ImageConverter.ImgElement {
    @Override
    public final Map<String, String> convert(org.zwobble.mammoth.images.Image source) throws IOException {
        return ScriptActivity.DocxImportTask.base64ImageAttributes(source);
    }
}
