/*
 * Parses the asset tourml.xml once into an in-memory model: the root's attributes become the
 * Application's properties, and each language, block and tour element becomes a model object
 * holding its attributes as a string map. After loading, the getters read those maps with a
 * default, as a boolean ("true" in any case) or as an integer. One shared instance is reached
 * through getInstance. load must run before getCurrentApplication or isOnSite return anything
 * useful, and the context it stores is the one DataFilesPersistence falls back on when given none.
 */
package com.aldenor.orpheodroidcontroller.managers.tourml;

import android.content.Context;

import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.ApplicationMetadata;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidmodel.tourml.extended.Home;
import com.aldenor.orpheodroidmodel.tourml.extended.Language;
import com.aldenor.orpheodroidmodel.tourml.extended.Stop;
import com.aldenor.orpheodroidmodel.tourml.extended.TourMLElement;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the application's tour data (assets/tourml.xml) and reads the properties of its elements.
 */
public class TourMLManager {

    private static TourMLManager instance;

    private Context context;
    private Application currentApplication;

    public static synchronized TourMLManager getInstance() {
        if (instance == null) {
            instance = new TourMLManager();
        }
        return instance;
    }

    /** True only when the application data declares this device an on-site device. */
    public static boolean isOnSite() {
        // Before load, currentApplication is null, getProperty then returns null and this yields
        // false.
        return getInstance().isProperty(getInstance().currentApplication, "application_on_site_device");
    }

    public void load(Context context) {
        // The context is replaced on every call, even when the data is already loaded and no
        // parsing follows.
        this.context = context.getApplicationContext();
        // The parse runs once per instance; later calls keep the first model.
        if (currentApplication != null) {
            return;
        }
        try (InputStream in = this.context.getAssets().open("tourml.xml")) {
            // getElementsByTagName matches descendants at any depth, in document order, so a
            // language element nested deeper under the root is collected too.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            List<Language> languages = new ArrayList<>();
            for (Element language : elements(root, "language")) {
                languages.add(new Language(attributes(language)));
            }
            List<Block> blocks = new ArrayList<>();
            for (Element block : elements(root, "block")) {
                blocks.add(new Block(attributes(block)));
            }
            List<TourRef> tours = new ArrayList<>();
            for (Element tour : elements(root, "tour")) {
                // Each tour takes only the first stop element inside it; a tour with no stop makes
                // get(0) throw, which the catch below turns into an IllegalStateException.
                tours.add(new TourRef(attributes(tour), new Stop(attributes(elements(tour, "stop").get(0)))));
            }
            currentApplication = new Application(attributes(root), new ApplicationMetadata(new Home(blocks)), tours, languages);
        } catch (Exception e) {
            // Any read, parse or structure failure surfaces as one unchecked exception, so a
            // caller such as OrpheoApplication.onCreate does not continue with half-built data.
            throw new IllegalStateException("cannot read the tour data", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public Application getCurrentApplication() {
        return currentApplication;
    }

    public String getProperty(TourMLElement element, String name) {
        return getProperty(element, name, null);
    }

    public String getProperty(TourMLElement element, String name, String defaultValue) {
        // A null element counts as having no property, so the default is returned.
        String value = element == null ? null : element.getProperties().get(name);
        return value != null ? value : defaultValue;
    }

    public boolean isProperty(TourMLElement element, String name) {
        // "TRUE" and "True" count as true; "yes", "1" or a missing property give false.
        return "true".equalsIgnoreCase(getProperty(element, name));
    }

    public Integer getIntProperty(TourMLElement element, String name) {
        String value = getProperty(element, name);
        // The value is trimmed first, so " 12 " gives 12; a missing property gives null rather
        // than 0, and non-numeric text throws NumberFormatException.
        return value == null ? null : Integer.valueOf(value.trim());
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> properties = new HashMap<>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            // Keys are attribute node names, so a namespace prefix stays part of the key.
            properties.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return properties;
    }
}
