package com.aldenor.orpheodroidmodel.tourml.extended

import java.io.Serializable

/** An element of the tour data whose attributes are its properties, read through TourMLManager. */
open class TourMLElement(val properties: Map<String, String>) : Serializable

class Application(
    properties: Map<String, String>,
    val applicationMetadata: ApplicationMetadata,
    val tourRefList: List<TourRef>,
    val languages: List<Language>
) : TourMLElement(properties)

class ApplicationMetadata(val home: Home)

class Home(val blocks: List<Block>)

class Block(properties: Map<String, String>) : TourMLElement(properties)

/**
 * getValue throws NoSuchElementException when the id or title attribute is absent.
 */
class TourRef(properties: Map<String, String>, val stop: Stop) : TourMLElement(properties) {
    val id: String get() = properties.getValue("id")
    val title: String get() = properties.getValue("title")
}

/**
 * Serializable through TourMLElement, so it can travel in a fragment's arguments Bundle.
 */
class Stop(properties: Map<String, String>) : TourMLElement(properties)

/** A language of the data; its properties, beside lang and name, are its translations by key. */
class Language(properties: Map<String, String>) : TourMLElement(properties) {
    /**
     * Required attributes: getValue throws when lang or name is absent.
     */
    val lang: String get() = properties.getValue("lang")
    val name: String get() = properties.getValue("name")

    /**
     * ArrayAdapter shows toString, so the language list shows names.
     */
    override fun toString() = name
}
