package com.ixmefen.nanoteleprompter;

import java.util.Map;

/**
 * Image source that supplies only blank attributes, so images are not read from the document
 * during import.
 */
public final class ScriptMapSource implements docx.ImageAttributeSource {
    @Override
    public final Map attributesFor(docx.EmbeddedImage source) {
        return ScriptActivity.DocxImportTask.blankImageAttributes(source);
    }
}
