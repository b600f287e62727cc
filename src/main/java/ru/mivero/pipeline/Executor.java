package ru.mivero.pipeline;

/**
 * A middle stage of the graph: consumes from its producers and produces for its consumers.
 */
public interface Executor extends Producer, Consumer, InitializableProducer, InitializableConsumer {
}
