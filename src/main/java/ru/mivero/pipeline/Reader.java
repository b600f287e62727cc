package ru.mivero.pipeline;

/**
 * The source of the graph; run() streams the whole input to its consumers.
 */
public interface Reader extends Producer, InitializableProducer, Runnable {
}
