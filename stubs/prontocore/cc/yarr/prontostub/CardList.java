package cc.yarr.prontostub;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Stands in for the native phone, mail and address collections of a contact card. Reading shows
 * the owner's unsaved changes if it has any; changing works on the owner's copy, which its save()
 * applies.
 */
final class CardList {
    static final int PHONES = 0;
    static final int EMAILS = 1;
    static final int ADDRESSES = 2;

    final ProntoServer.Ref owner;
    final int kind;

    CardList(ProntoServer.Ref owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    private List<Object> of(Card card) {
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) (List<?>) (kind == PHONES ? card.phones : kind == EMAILS ? card.emails : card.addresses);
        return list;
    }

    static <T> T make(ProntoServer server, Object ownerWrapper, int kind, Class<T> type) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(ownerWrapper);
            return server.wrap(type, new CardList(r, kind), r.session);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T[] get(ProntoServer server, Object wrapper, Class<T> elementType) {
        synchronized (server) {
            CardList l = server.target(wrapper);
            List<Object> items = l.of(server.card(l.owner));
            T[] array = (T[]) Array.newInstance(elementType, items.size());
            for (int i = 0; i < array.length; i++) {
                array[i] = server.wrap(elementType, items.get(i), l.owner.session);
            }
            return array;
        }
    }

    static void add(ProntoServer server, Object wrapper, Object element) {
        synchronized (server) {
            CardList l = server.target(wrapper);
            l.of(server.edit(l.owner)).add(server.target(element));
        }
    }

    static void remove(ProntoServer server, Object wrapper, Object element) {
        synchronized (server) {
            CardList l = server.target(wrapper);
            Object item = server.target(element);
            List<Object> shown = l.of(server.card(l.owner));
            for (int i = 0; i < shown.size(); i++) {
                if (shown.get(i) == item) {
                    l.of(server.edit(l.owner)).remove(i);
                    return;
                }
            }
        }
    }

    static void removeByIndex(ProntoServer server, Object wrapper, int index) {
        synchronized (server) {
            CardList l = server.target(wrapper);
            l.of(server.edit(l.owner)).remove(index);
        }
    }

    static void clear(ProntoServer server, Object wrapper) {
        synchronized (server) {
            CardList l = server.target(wrapper);
            l.of(server.edit(l.owner)).clear();
        }
    }
}
