package com.ixmefen.nanoteleprompter;

import java.io.IOException;
import java.util.Map;

/**
 * Image attribute source for DOCX import that supplies base64 image attributes. Reading the image
 * may throw IOException.
 */
public final class ThrowingScriptMapSource implements docx.ImageAttributeSource {
    @Override
    public final Map attributesFor(docx.EmbeddedImage source) throws IOException {
        return ScriptActivity.DocxImportTask.base64ImageAttributes(source);
    }
}
