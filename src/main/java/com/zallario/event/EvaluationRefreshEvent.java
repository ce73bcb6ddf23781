package com.zallario.event;

/**
 * Posted when an evaluation list starts a full refresh; it carries nothing.
 */
public class EvaluationRefreshEvent {
}
