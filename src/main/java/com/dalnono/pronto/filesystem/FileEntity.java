/*
 * Base type for folder and contact entries, holding a fixed name and type plus one shared
 * comparator that every folder listing sorts with. The comparator orders first by type ordinal, so
 * folders come before address-book contacts, which come before domain contacts. Within one type it
 * orders by name, and among folders the hidden ones come first.
 */
package com.dalnono.pronto.filesystem;

import android.text.TextUtils;

import java.util.Comparator;

public abstract class FileEntity {

    public enum Type {
        FOLDER,
        ADDRESS_BOOK_CONTACT,
        DOMAIN_CONTACT
    }

    private final static Comparator<FileEntity> FILE_ENTITY_COMPARATOR = new Comparator<FileEntity>() {

        @Override
        public int compare(FileEntity fileEntityA, FileEntity fileEntityB) {

            int result;

            if (fileEntityA.getType() == fileEntityB.getType()) {
                result = 0;
                if (fileEntityA.getType() == FileEntity.Type.FOLDER) {
                    Folder folderA = (Folder)fileEntityA;
                    Folder folderB = (Folder)fileEntityB;
                    // The arguments are swapped, so a hidden folder sorts before a visible one:
                    // with B=false and A=true, false.compareTo(true) is negative, which puts A
                    // first.
                    result = Boolean.valueOf(folderB.isHidden()).compareTo(Boolean.valueOf(folderA.isHidden()));
                }
                if (result == 0) {
                    result = fileEntityA.getName().compareTo(fileEntityB.getName());
                }
            }
            else {
                int typeIndexA = fileEntityA.getType().ordinal();
                int typeIndexB = fileEntityB.getType().ordinal();
                result = Integer.valueOf(typeIndexA).compareTo(Integer.valueOf(typeIndexB));
            }

            return result;
        }
    };


    private final String name;

    private final Type type;


    /**
     * The fields are set before the check, but the throw means no entity with an empty name is
     * ever returned; TextUtils.isEmpty treats null and "" alike.
     */
    public FileEntity(String name, Type type) throws FileEntityCreateException {
        this.name = name;
        this.type = type;
        if (TextUtils.isEmpty(name)) {
            throw new FileEntityCreateException("File entity name is empty");
        }
    }

    public abstract String getUid();

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public static Comparator<FileEntity> getFileEntityComparator() {
        return FILE_ENTITY_COMPARATOR;
    }
}
