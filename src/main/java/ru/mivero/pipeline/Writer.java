package ru.mivero.pipeline;

/**
 * The sink of the graph.
 */
public interface Writer extends Consumer, InitializableConsumer {
}
