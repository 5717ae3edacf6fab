package com.galvolin.event.handler;

/** Marks a class that handles the SDK's events. */
public interface EventHandler {
}
