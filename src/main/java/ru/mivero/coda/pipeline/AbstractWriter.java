/*
 * Abstract base implementing Writer that adds no members of its own.
 */
package ru.mivero.coda.pipeline;

import ru.mivero.pipeline.Writer;

public abstract class AbstractWriter implements Writer {
}
