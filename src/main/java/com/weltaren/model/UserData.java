/*
 * Holds one name/value pair with an int id. The no-argument and two-argument constructors leave id
 * at 0, the three-argument one takes it explicitly, and value is kept as a plain String.
 */
package com.weltaren.model;

/*
- Class name: UserData class
    - Task description: Class that handles user data table operations
*/
public class UserData {

    int id;
    String name;
    String value;

    public UserData(){
        id=0;
        name=null;
        value=null;
    }

    //Getters
    public int getID(){
        return this.id;
    }

    public String getName(){
        return this.name;
    }

    public String getValue(){ return this.value; }

    //Setters
    public void setID(int id){
        this.id = id;
    }

    public void setName(String name) { this.name = name; }

    public void setValue(String value) { this.value = value; }

    //Constructor
    public UserData(int id, String name, String value){
        this.id = id;
        this.name = name;
        this.value = value;
    }
    /**
     * e.g. new UserData("k", "v").getID() returns 0, the same as the no-argument form.
     */
    public UserData(String name, String value){
        this.id = 0;
        this.name = name;
        this.value = value;
    }
}
