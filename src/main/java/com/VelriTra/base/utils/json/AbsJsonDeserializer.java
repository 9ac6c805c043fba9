package com.VelriTra.base.utils.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a JSON object into a bean of the declared (generic) type. The fields named by addKey are
 * read last and handed, as raw JSON text (a string's own text), to deserializeField, which gives
 * their value; every other field is read the ordinary way first. The subclass needs a no-argument
 * constructor, since a copy is made for each declared type.
 */
public abstract class AbsJsonDeserializer<T> extends JsonDeserializer<T> implements ContextualDeserializer {
    private final Set<String> keys = new HashSet<>();
    private JavaType type;

    protected void addKey(String key) {
        keys.add(key);
    }

    protected abstract <C> C deserializeField(T obj, String fieldName, String jsonValue, JavaType filedType);

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
        JavaType contextual = ctxt.getContextualType();
        if (contextual == null && property != null) {
            contextual = property.getType();
        }
        try {
            @SuppressWarnings("unchecked")
            AbsJsonDeserializer<T> copy = getClass().newInstance();
            copy.type = contextual;
            return copy;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonNode node = p.getCodec().readTree(p);
        BeanDescription bean = ctxt.getConfig().introspect(type);
        T obj;
        try {
            obj = (T) type.getRawClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IOException("Cannot create " + type, e);
        }
        List<BeanPropertyDefinition> later = new ArrayList<>();
        for (BeanPropertyDefinition prop : bean.findProperties()) {
            JsonNode value = node.get(prop.getName());
            AnnotatedMember mutator = mutator(prop);
            if (value == null || mutator == null) {
                continue;
            }
            if (keys.contains(prop.getName())) {
                later.add(prop);
                continue;
            }
            JsonParser fieldParser = value.traverse(p.getCodec());
            fieldParser.nextToken();
            mutator.setValue(obj, ctxt.readValue(fieldParser, prop.getPrimaryType()));
        }
        for (BeanPropertyDefinition prop : later) {
            JsonNode value = node.get(prop.getName());
            if (value.isNull()) {
                continue;
            }
            String text = value.isTextual() ? value.asText() : value.toString();
            mutator(prop).setValue(obj, deserializeField(obj, prop.getName(), text, prop.getPrimaryType()));
        }
        return obj;
    }

    /** A setter or field before a constructor parameter, which can't be set on a built object. */
    private static AnnotatedMember mutator(BeanPropertyDefinition prop) {
        return prop.hasSetter() ? prop.getSetter() : prop.hasField() ? prop.getField() : prop.getMutator();
    }
}
