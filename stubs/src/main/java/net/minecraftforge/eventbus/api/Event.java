// Stand-in for Forge's Event base class, for building and running here; not shipped.
package net.minecraftforge.eventbus.api;

public class Event {
}
