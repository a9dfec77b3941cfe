// Stand-in for Forge's event bus, for building and running here; not shipped.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus {

    private final List<Consumer<Event>> listeners = new ArrayList<Consumer<Event>>();

    /** Subscribes every public @SubscribeEvent method of the object that takes one event. */
    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (!m.isAnnotationPresent(SubscribeEvent.class) || params.length != 1
                    || !Event.class.isAssignableFrom(params[0])) {
                continue;
            }
            listeners.add(event -> {
                if (!params[0].isInstance(event)) return;
                try {
                    m.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * The event type of a lambda or method reference cannot be read here, so the listener is
     * offered every event and one of another type is skipped when its cast fails.
     */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            try {
                listener.accept((T) event);
            } catch (ClassCastException otherType) {
                // not this listener's event
            }
        });
    }

    public void post(Event event) {
        for (Consumer<Event> listener : new ArrayList<Consumer<Event>>(listeners)) {
            listener.accept(event);
        }
    }

    /** Drops every listener; the stand-in server starts its mod on empty buses. */
    public void clear() {
        listeners.clear();
    }
}
