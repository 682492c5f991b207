engine code placeholder
