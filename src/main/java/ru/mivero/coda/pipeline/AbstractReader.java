/*
 * Abstract base implementing Reader that adds no members of its own.
 */
package ru.mivero.coda.pipeline;

import ru.mivero.pipeline.Reader;

public abstract class AbstractReader implements Reader {
}
