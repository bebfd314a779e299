package br.com.jalvalor.signapplet.entity;

/**
 * Immutable setting: value is the string written to preferences, object is the typed form some
 * getters read back.
 */
public class Configuration{

   
   private Object object;
   private String value;  
   private String name;

   
   /**
    * @param name
    * @param value
    * @param object
    */
   public Configuration(String name, String value, Object object) {
      this.name = name;
      this.value = value;
      this.object = object;
   }//cons
   
   
   /**
    * @return Returns the name.
    */
   public String getName() {
      return name;
   }

   /**
    * @return Returns the object.
    */
   public Object getObject() {
      return object;
   }

   /**
    * @return Returns the value.
    */
   public String getValue() {
      return value;
   }

}
